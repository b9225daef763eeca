package com.garrarix.library.compose.utils
