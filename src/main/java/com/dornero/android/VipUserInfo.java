package com.dornero.android;

/**
 * The player's VIP state as the VIP plugin reports it; bit 0 of status is set for a VIP.
 */
public class VipUserInfo {
    /**
     * Status 3 (binary 11) has bit 0 set and is VIP; 2 is not.
     */
    public int status;
}
