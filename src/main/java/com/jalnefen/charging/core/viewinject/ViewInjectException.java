/*
 * Unchecked exception that carries only a message string.
 */
package com.jalnefen.charging.core.viewinject;

public class ViewInjectException extends  RuntimeException{
	private static final long serialVersionUID = -3957558668444762668L;

	public ViewInjectException(String msg){
		super(msg);
	}
}
