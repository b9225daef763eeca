/*
 * String keys for screen results and their bundle entries, shared by screens that send and receive
 * results. Each value equals its constant's name, so a sender and a receiver match only through
 * the same constant.
 */
package com.garrarix.app.feature.flipbooks

const val OPEN_FLIPBOOK_REQUEST: String = "OPEN_FLIPBOOK_REQUEST"
const val FLIPBOOKS_SEARCH_INFO: String = "FLIPBOOKS_SEARCH_INFO"
const val FLIPBOOKS_SEARCH_INFO_TEXT: String = "FLIPBOOKS_SEARCH_INFO_TEXT"
const val CREATE_LINK_REQUEST: String = "CREATE_LINK_REQUEST"
const val RESULT_ERROR_TYPE: String = "RESULT_ERROR_TYPE"
const val RESULT_ERROR_TYPE_LINK: String = "RESULT_ERROR_TYPE_LINK"
const val RESULT_ERROR_TYPE_FLIPBOOK: String = "RESULT_ERROR_TYPE_FLIPBOOK"
const val RESULT_ERROR_TITLE: String = "RESULT_ERROR_TITLE"
const val RESULT_ERROR_MESSAGE: String = "RESULT_ERROR_MESSAGE"
const val VIEW_LINK_REQUEST: String = "VIEW_LINK_REQUEST"
