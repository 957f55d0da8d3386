package com.tv.xeeng.game.pika;

public interface Constants {

	public final static int COLS = 12; //So Coloumn cua Board
	public final static int ROWS = 6; //So Rows cua Board
	public final static int BASE_SIZE = 40; //PixelSize cua 1 Card.
	/**
	 * 12 x 6 gives 72 cells, stored as a float.
	 */
	public final static float TOTAL = COLS * ROWS; //Tong so o cua Board
	
}
