/*
 * Declares one method that returns a list of classes.
 */
package com.symeto.pqapp.core.login;

/**
 * 提供事件码常量类，测试环境下检查事件码是否冲突
 */
public interface ActionProvider {
    Class<?>[] getActionClasses();
}
