/*
 * Declares an empty class with no fields or methods.
 */
package com.belvivo.im.imui.ui;

public class ConversationPresenter  {

}
