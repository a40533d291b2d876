/*
 * Turns the values held by each per-log handler into an ordered map ready for sending. Every
 * builder starts from begin, which puts the log name, a timestamp and the shared head from
 * InitParamHandler. The overload taking a RequestVo adds the player and game ids, and each builder
 * then appends its own columns. Builders read the handler's value at call time, so that handler's
 * setValue must run first; a null value makes the two-argument begin throw NullPointerException.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Builds each log as an ordered map. Only the values are sent, joined by '|' in this order: the log's name, the
 * event time, the head of {@link InitParamHandler}, the player and game ids, then the log's own values.
 */
public class AssembleHandler {

    private static LinkedHashMap<String, Object> begin(String logName) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("logName", logName);
        // A new SimpleDateFormat on each call, as one instance must not be shared across threads;
        // the time is in the device's default zone, and Locale.US keeps the digits ASCII whatever
        // the device language.
        map.put("dtEventTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        // The head goes right after the time, so its columns always come third onward, before any
        // ids.
        InitParamHandler.putHead(map);
        return map;
    }

    private static LinkedHashMap<String, Object> begin(String logName, RequestVo vo) {
        LinkedHashMap<String, Object> map = begin(logName);
        // Ids come before the log's own columns, which every builder appends only after this
        // returns.
        map.put("vUsersid", vo.getvUsersid());
        map.put("vGameId", vo.getvGameId());
        return map;
    }

    public static LinkedHashMap<String, Object> getDeviceStartMap() {
        // Needs no handler value: only the name, time and head.
        return begin("DeviceStart");
    }

    public static LinkedHashMap<String, Object> getPlayerRegisterMap() {
        return begin("PlayerRegister", PlayerRegisterHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getPlayerLoginMap() {
        return begin("PlayerLogin", PlayerLoginHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getPlayerLogoutMap() {
        return begin("PlayerLogout", PlayerLogoutHandler.getValue());
    }

    public static LinkedHashMap<String, Object> getMoneyFlowMap() {
        MoneyVo vo = MoneyFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("MoneyFlow", vo);
        map.put("iMoneyType", vo.getiMoneyType());
        map.put("iMoney", vo.getiMoney());
        map.put("iAddOrReduce", vo.getiAddOrReduce());
        map.put("vReason", vo.getvReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getItemFlowMap() {
        ItemVo vo = ItemFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("ItemFlow", vo);
        map.put("vItemId", vo.getvItemId());
        map.put("iItemType", vo.getiItemType());
        map.put("iCount", vo.getiCount());
        map.put("iAddOrReduce", vo.getiAddOrReduce());
        map.put("vReason", vo.getvReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getItemMoneyFlowMap() {
        ItemMoneyVo vo = ItemMoneyFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("ItemMoneyFlow", vo);
        // ItemMoneyFlow has no vReason column, unlike MoneyFlow and ItemFlow.
        map.put("vItemId", vo.getvItemId());
        map.put("iItemType", vo.getiItemType());
        map.put("iCount", vo.getiCount());
        map.put("iMoneyType", vo.getiMoneyType());
        map.put("iMoney", vo.getiMoney());
        map.put("iAddOrReduce", vo.getiAddOrReduce());
        return map;
    }

    public static LinkedHashMap<String, Object> getPlayerExpFlowMap() {
        PlayerExpVo vo = PlayerExpFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("PlayerExpFlow", vo);
        map.put("iExpChange", vo.getiExpChange());
        map.put("iBeforeLevel", vo.getiBeforeLevel());
        map.put("iAfterLevel", vo.getiAfterLevel());
        map.put("vReason", vo.getvReason());
        return map;
    }

    public static LinkedHashMap<String, Object> getSnsFlowMap() {
        SnsVo vo = SnsFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("SnsFlow", vo);
        map.put("iSnsType", vo.getiSnsType());
        map.put("vAcceptorId", vo.getvAcceptorId());
        map.put("iCount", vo.getiCount());
        return map;
    }

    public static LinkedHashMap<String, Object> getRoundFlowMap() {
        RoundVo vo = RoundFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("RoundFlow", vo);
        map.put("vBattleId", vo.getvBattleId());
        map.put("iBattleType", vo.getiBattleType());
        map.put("iRoundScore", vo.getiRoundScore());
        map.put("iRoundTime", vo.getiRoundTime());
        map.put("iResult", vo.getiResult());
        return map;
    }

    public static LinkedHashMap<String, Object> getRoleFlowMap() {
        RoleVo vo = RoleFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("RoleFlow", vo);
        map.put("vRoleId", vo.getvRoleId());
        map.put("vRoleName", vo.getvRoleName());
        map.put("vRoleJob", vo.getvRoleJob());
        return map;
    }

    public static LinkedHashMap<String, Object> getCustomEventFlowMap() {
        CustomEventVo vo = CustomEventFlowHandler.getValue();
        LinkedHashMap<String, Object> map = begin("CustomEventFlow", vo);
        map.put("eventId", vo.getEventId());
        map.put("eventParam", vo.getEventParam());
        map.put("eventParamValue", vo.getEventParamValue());
        map.put("extStr1", vo.getExtStr1());
        return map;
    }

    public static LinkedHashMap<String, Object> getLoadingCompletedMap() {
        LinkedHashMap<String, Object> map = begin("LoadingCompleted");
        // The handler keeps an int that is 0 until setValue runs, so this log never fails for a
        // missing value, unlike the RequestVo logs.
        map.put("iLoadingTime", LoadingCompletedHandler.getValue());
        return map;
    }

    public static LinkedHashMap<String, Object> getEnterCompletedFlowMap() {
        // Only the ids: this log adds no columns of its own.
        return begin("EnterCompletedFlow", EnterCompletedFlowHandler.getValue());
    }

    /** A crash: the thread's name and the stack trace, on one line without the '|' that parts the columns. */
    public static LinkedHashMap<String, Object> getCrashMap(String threadName, String stackTrace) {
        LinkedHashMap<String, Object> map = begin("Crash");
        map.put("vThread", threadName);
        // Any run of '|', CR, LF or tab becomes one space, so "at A\n\tat B" turns into "at A at
        // B"; inside the brackets '|' is a literal character.
        map.put("vStackTrace", stackTrace.replaceAll("[|\\r\\n\\t]+", " "));
        return map;
    }
}
