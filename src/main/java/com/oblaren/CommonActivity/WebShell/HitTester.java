/*
 * Single-method contract that maps a point and an area size to a yes-or-no answer.
 */
package com.oblaren.CommonActivity.WebShell;

public interface HitTester
{
    boolean isInside(int x, int y, int width, int height);
}
