// Stand-in for the QQ SDK's UiError: an error passed to IUiListener.onError (never raised here).
package com.tencent.tauth;

public class UiError {
}
