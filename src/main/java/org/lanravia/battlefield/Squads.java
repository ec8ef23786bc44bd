package org.lanravia.battlefield;

/**
 * Squad names, in the order Utils.getSquad numbers them (0 is ALPHA, 25 is ZULU).
 */
public enum Squads {

	ALPHA, BETA, CHARLIE, DELTA, ECHO, FOXTROT, GOLF, HOTEL, INDIA, JULIET, KILO, LIMA, MIKE, NOVEMBER, OSCAR, PAPA, QUEBEC, ROMEO, SIERRA, TANGO, UNIFORM, VICTOR, WHISKEY, XRAY, YANKEE, ZULU;

}
