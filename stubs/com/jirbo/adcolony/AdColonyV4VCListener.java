/* Stand-in for the AdColony SDK (com.jirbo.adcolony): called members only; see stubs/standin/AdViewer. */
package com.jirbo.adcolony;

public interface AdColonyV4VCListener {
    void onAdColonyV4VCReward(AdColonyV4VCReward reward);
}
