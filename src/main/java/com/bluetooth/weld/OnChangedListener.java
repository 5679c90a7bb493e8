/*
 * Callback delivering a switch's new checked state to its listener.
 */
package com.bluetooth.weld;

//这里是一个接口，用于从主程序中访问如何处理滑块改变的状态
public interface OnChangedListener 
{
	public void OnChanged(boolean CheckState);

}
