package com.fensazo.retailmsg.model;

/**
 * An element of the "version" array (JsonUtil.jsonToVersionBean). No field of it is read.
 */
public class VersionBean {
}
