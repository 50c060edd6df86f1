package com.zenrevik.h5

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that host H5 pages.
 */
abstract class BaseWebActivity : AppCompatActivity()
