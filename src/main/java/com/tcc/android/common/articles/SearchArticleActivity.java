/*
 * Adds nothing to ArticleActivity and reuses it under another class name.
 */
package com.tcc.android.common.articles;

import app.article.read.ArticleActivity;

public class SearchArticleActivity extends ArticleActivity {}
