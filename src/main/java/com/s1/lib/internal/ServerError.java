/*
 * Error value with a numeric code and detail text, whose toString() yields a user-facing message.
 * Identity checks against ResponseParser's shared instances choose a resource string, and other
 * instances fall back on the code or the detail. toString() needs SkynetCache.get() to be
 * initialized, since it takes the application context from there.
 */
package com.s1.lib.internal;

/**
 * 访问服务器接口错误对象
 * 
 */
public class ServerError extends BaseError{

    public int err_code;
    public String err_detail;
    
    @Override
    public String toString() {
        String desc = null;
        ResourceManager resManager = ResourceManager
                .getInstance(SkynetCache.get().getApplicationContext());
        if (this == ResponseParser.TIMEOUT_ERROR) {// 超时错误
            desc = resManager.getString("TIMEOUT_ERROR");
        } else if (this == ResponseParser.NETWORK_ERROR) {// 网络错误
            desc = resManager.getString("NETWORK_ERROR");
        } else if (this == ResponseParser.UNAUTHORIZED_ERROR || this == ResponseParser.DATA_ERROR) {// 数据错误
            desc = resManager.getString("DATA_ERROR");
        } else if (this == ResponseParser.PUBLIC_HOT_SPOT_ERROR) {// 未认证的公共热点
            desc = resManager.getString("UNAUTHORIZED_PUBLIC_HOT_SPOT_ERROR");
        } else {// 服务器错误
            // Codes 500 through 600 inclusive use the generic server message. For example, 503
            // shows the SERVER_ERROR text, while -1 shows err_detail, which may be null.
            if(err_code >= 500 && err_code <= 600){
                desc = resManager.getString("SERVER_ERROR");
            }else{
                desc = err_detail;
            }
            
        }
        return desc;
    }

}
