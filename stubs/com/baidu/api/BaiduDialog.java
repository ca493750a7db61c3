// A plain stand-in for the Baidu sign-in SDK's BaiduDialog, written for this app: only its
// listener, which Baidu.authorize reports to.
package com.baidu.api;

import android.os.Bundle;

public class BaiduDialog {
    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }
}
