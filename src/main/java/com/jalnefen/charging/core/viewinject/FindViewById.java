/*
 * Field annotation holding one int view id, kept at runtime for reflection to read.
 */
package com.jalnefen.charging.core.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过配置该注解来实现View绑定。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FindViewById {
	public int value();
}
