// A plain stand-in for the Baidu sign-in SDK's BaiduDialogError, written for this app.
package com.baidu.api;

public class BaiduDialogError extends Throwable {
}
