/*
 * Holds the columns of a CustomEventFlow log on top of the ids from RequestVo.
 * AssembleHandler.getCustomEventFlowMap writes eventId, eventParam, eventParamValue and extStr1 in
 * that order after the ids. The setters store the strings unchecked, so an unset one stays null.
 */
package com.calbedex.v2.vo;

/**
 * Values of a custom event log: its id, one key and value, and an extra column.
 */
public class CustomEventVo extends RequestVo {
    private String eventId;
    private String eventParam;
    private String eventParamValue;
    private String extStr1;

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventParam() {
        return eventParam;
    }

    public void setEventParam(String eventParam) {
        this.eventParam = eventParam;
    }

    public String getEventParamValue() {
        return eventParamValue;
    }

    public void setEventParamValue(String eventParamValue) {
        this.eventParamValue = eventParamValue;
    }

    public String getExtStr1() {
        return extStr1;
    }

    public void setExtStr1(String extStr1) {
        this.extStr1 = extStr1;
    }
}
