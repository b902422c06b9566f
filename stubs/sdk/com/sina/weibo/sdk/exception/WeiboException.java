// Stand-in for the Sina Weibo SDK's WeiboException: an authorization failure (never raised here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
