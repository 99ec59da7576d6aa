/*
 * An empty activity with no layout or behaviour of its own.
 */
package com.obroto.inoreader.activities;

import androidx.appcompat.app.AppCompatActivity;

public class TabNullActivity extends AppCompatActivity {}
