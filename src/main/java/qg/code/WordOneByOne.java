/*
 * Typewriter effect for a list of paragraphs. Each draw reveals one more character every speed
 * calls, rewraps the revealed prefix and draws it outlined. isEndPart first finishes the current
 * paragraph, then moves to the next, and returns true only once the last paragraph is complete.
 */
package qg.code;

import qg.j2me.Graphics;

//特效用
public class WordOneByOne {

	private  int x, y, width, lineSpace = Tool.fontHeight();
	private  String[] text ;

	private  String showWord;
	private  int clk;
	public  int indexText;
	private  int indexWord;
	private  int speed;
	public WordOneByOne(String[] words, int left,
			int top, int columns)
	{
		x = left;
		y = top;
		width = columns;
		text = words;
	}

	public  void setDistance(int distance)
	{
		lineSpace = distance;
	}

	public  void setSpeed(int speed1)
	{
		speed = speed1;
	}

	public  void drawWordOneByOne(Graphics g)
	{
		// speed must be set to a nonzero value before drawing, since it is a modulus divisor.
		clk++;
		g.setClip(0, 0, Device.SC_WIDTH, Device.SC_HEIGHT);
		if(clk%speed==0)indexWord++;
		if(indexWord>text[indexText].length()) indexWord = text[indexText].length();
		showWord=text[indexText].substring(0, indexWord);
		String[] strarr=Tool.parseTxt(showWord, width);//分行
		for(int i=0;i<strarr.length;i++)//循环绘制行
		{
			String s=strarr[i];
			Tool.drawString2(g, s, x, y+lineSpace*i, 0x706041, 0xffffff, 20);//linespace行距
		}
	}

	public  boolean isEndPart()
	{
		if(indexWord<text[indexText].length()) indexWord = text[indexText].length();
		else
		if(indexText<text.length-1) {indexWord = 0; indexText++;}
		else return true;
		return false;
	}
}
