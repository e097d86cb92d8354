/*
 * Declares an empty public class with no fields or methods.
 */
package com.fensazo.retailmsg.HttpUtil;

public class HttpConnectToServer {
}
