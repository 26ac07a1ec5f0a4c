/*
 * Business lines, each carrying its fixed string code in value.
 */
package com.belvivo.im.imui.constant;

public enum BizLine{
	SPECIAL("1"),
	TAXI("3"),
	GREEN("4"),
	HELP("5"),
	;

	public final String value;

	BizLine(String _value) {
		this.value = _value;
	}
}
