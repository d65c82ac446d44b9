/*
 * Stand-in for the IDE's action ids, which are the host's and are not rebuilt here: the ones the
 * lessons name.
 */
package com.intellij.openapi.actionSystem

object IdeActions {
  const val ACTION_EDITOR_ENTER = "EditorEnter"
  const val ACTION_CODE_COMPLETION = "CodeCompletion"
  const val ACTION_CHOOSE_LOOKUP_ITEM = "EditorChooseLookupItem"
}
