// A plain stand-in for the Baidu sign-in SDK's BaiduException, written for this app.
package com.baidu.api;

public class BaiduException extends Exception {
}
