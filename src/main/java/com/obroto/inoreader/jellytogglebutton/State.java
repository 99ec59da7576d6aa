/*
 * Two resting sides and the two transitions between them, in order.
 */
package com.obroto.inoreader.jellytogglebutton;
public enum State { LEFT, LEFT_TO_RIGHT, RIGHT_TO_LEFT, RIGHT }
