/*
 * Declares a two-step callback: a work method and a completion method, neither taking arguments.
 */
package com.tv.xeeng.game.loader;

public interface IAsyncCallback 
{
	public void workToDo();
	public void onComplete();
}
