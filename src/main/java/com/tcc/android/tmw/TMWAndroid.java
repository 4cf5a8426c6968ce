package com.tcc.android.tmw;

import app.article.read.ArticleActivity;

/**
 * The launcher: the home screen with the sections and the news list.
 */
public class TMWAndroid extends ArticleActivity {}
