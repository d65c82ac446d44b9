/*
 * Stand-in for the IDE's project, which is the host's and is not rebuilt here: it holds the action
 * system that its editors' actions go through.
 */
package com.intellij.openapi.project

import com.intellij.openapi.actionSystem.ActionManager

class Project {
  val actionManager = ActionManager()
}
