package com.belvatia.activity.widget.sketch

import android.graphics.Path

/** One finger stroke of the sketch, kept as its path so it can be drawn, moved, undone and redone. */
class StrokeRecord : Path()
