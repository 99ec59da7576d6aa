package com.obroto.inoreader.activities;

import unnamed.BaseThemedActivity;

public class TabNullActivity extends BaseThemedActivity {}
