package training.commands.kotlin

import com.intellij.openapi.editor.Editor

/** What a task's checks and preparations run against: the lesson's editor. */
class TaskRuntimeContext(val editor: Editor)
