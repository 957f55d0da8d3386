/*
 * Shared static holder for the start and end nodes of the current card selection.
 */
package com.tv.xeeng.game.pika;

import com.tv.xeeng.dataLayer.logic.Node;

public class Info
{
	static public Node startNode;
	static public Node endNode;
	
	static public void setStartNode(Node node){
		startNode = node;
	}	
	static public void setEndNode(Node node){
		endNode = node;
	}	
}
