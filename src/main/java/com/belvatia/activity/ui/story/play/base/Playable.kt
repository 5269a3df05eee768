package com.belvatia.activity.ui.story.play.base

// Marker interface without members.
interface Playable
