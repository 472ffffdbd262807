package com.telvivo.base.lib.base;

import java.io.Serializable;

/**
 * 数据模型基类
 * Serializable so models and requests can travel in Intent extras.
 */
public interface BaseModel extends Serializable {
}
