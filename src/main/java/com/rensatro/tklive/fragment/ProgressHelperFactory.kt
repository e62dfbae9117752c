/*
 * Lambda that constructs a new ImageSaver each time it is called.
 */
package com.rensatro.tklive.fragment

import com.rensatro.tklive.utils.ImageSaver

private val progressHelper : ()-> ImageSaver = { ImageSaver() }
