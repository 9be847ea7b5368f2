/*
 * Declares login and getOrder callbacks, each taking a cpJsonData string.
 */
package com.lorsadex.game.sdk;

/**
 * 聚合接口
 */
public interface ChituAggregationListener {
    /**
     * 包装游戏登录获取token时,如果用cp登录,透传token
     */
    void login(String cpJsonData);

    void getOrder(String cpJsonData);
}
