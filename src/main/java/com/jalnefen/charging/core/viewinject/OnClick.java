/*
 * Method annotation listing one or more int view ids, kept at runtime for reflection.
 */
package com.jalnefen.charging.core.viewinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通过配置该注解来实现View的点击事件。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnClick {
	public int[] value();
}
