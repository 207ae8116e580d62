// Stand-in for the Baidu game SDK (a sign-in and billing service): the SDK's answer callback.
package com.baidu.gamesdk;

public interface IResponse<T> {
    void onResponse(int resultCode, String resultDesc, T extraData);
}
