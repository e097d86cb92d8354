package com.fensazo.retailmsg.model;

/**
 * result_code / result_desc of a report answer (JsonUtil.jsonToReportBean).
 */
public class ReportBean {
    private final String resultCode;
    private final String resultDesc;

    public ReportBean(String resultCode, String resultDesc) {
        this.resultCode = resultCode;
        this.resultDesc = resultDesc;
    }
}
