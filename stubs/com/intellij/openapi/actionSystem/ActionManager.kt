/*
 * Stand-in for the IDE's action system, which is the host's and is not rebuilt here. It performs an
 * action by its id in an editor and tells its listeners afterwards. Of the actions themselves it
 * carries out only the soft-wrap toggle: completion, intentions and templates are the IDE's, and
 * the learner's own edits stand for what they would write.
 */
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Editor

class ActionManager {
  private val listeners = mutableListOf<(actionId: String) -> Unit>()

  fun addAnActionListener(listener: (actionId: String) -> Unit) {
    listeners += listener
  }

  fun performAction(actionId: String, editor: Editor) {
    if (actionId == "EditorToggleUseSoftWraps") {
      editor.softWrapModel.isSoftWrappingEnabled = !editor.softWrapModel.isSoftWrappingEnabled
    }
    listeners.toList().forEach { it(actionId) }
  }
}
