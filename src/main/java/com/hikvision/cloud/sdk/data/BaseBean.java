package com.hikvision.cloud.sdk.data;

import java.io.Serializable;

/**
 * Description : 所有数据实体的基类,必需要序列化
 */
public class BaseBean implements Serializable{
    /**
     * 版本
     */
    public static final long serialVersionUID = 2820028822775129088L;
}
