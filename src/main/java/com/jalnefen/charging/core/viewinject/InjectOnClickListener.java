/*
 * Click listener that forwards each click by reflection to a stored method on a stored target
 * object.
 */
package com.jalnefen.charging.core.viewinject;

import android.view.View;

import com.jalnefen.charging.log.LogUtils;

import java.lang.reflect.Method;

public class InjectOnClickListener implements View.OnClickListener {
    private Method method;
    private Object target;

    public InjectOnClickListener(Method method, Object target){
    	this.method = method;
    	this.target = target;
    }
	@Override
	public void onClick(View view) {
		
		try{
		     // The method must take one parameter that accepts a View; failures are only logged.
		     method.invoke(target, view);
		}catch(Exception e){
			LogUtils.e(e.getMessage());
		}
	}
	
}
