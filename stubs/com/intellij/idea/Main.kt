/*
 * Stand-in for the IDE's window, which is the host and is not rebuilt here: a console that lists
 * the Go course's lessons, opens the chosen one through the lesson engine, and reads the learner's
 * caret moves, edits and actions in its editor, one a line.
 */
package com.intellij.idea

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.project.Project
import training.learn.lesson.go.GoCourse
import training.learn.lesson.kimpl.LessonContext
import java.io.BufferedReader
import java.io.PrintStream

fun main() = runIde(System.`in`.bufferedReader(), System.out)

/** Reads the learner's lines from [input] and shows the window in [out], until `quit` or the input's end. */
fun runIde(input: BufferedReader, out: PrintStream) {
  val course = GoCourse()
  val project = Project()
  var lesson: LessonContext? = null

  fun listLessons() {
    out.println("Lessons of the ${course.name} course:")
    course.lessons.forEachIndexed { i, it -> out.println("  ${i + 1}. ${it.name}") }
    out.println("Choose a lesson by its number.")
  }

  fun show(editor: Editor) {
    val text = editor.document.text
    val offset = editor.caretModel.offset
    out.println("--- ${editor.document.fileName}, the caret at |")
    (text.substring(0, offset) + "|" + text.substring(offset)).lines().forEachIndexed { i, line -> out.println("%3d  %s".format(i + 1, line)) }
  }

  listLessons()
  for (line in input.lineSequence()) {
    val command = line.substringBefore(' ')
    val argument = line.substringAfter(' ', "")
    val numbers = argument.split(' ').map { it.toIntOrNull() ?: 0 }.takeIf { all -> all.all { it > 0 } }.orEmpty()
    fun position(first: Int) = LogicalPosition(numbers[first] - 1, numbers[first + 1] - 1)
    val editor = lesson?.editor
    when {
      command == "quit" -> return
      editor == null -> when (val chosen = line.trim().toIntOrNull()?.let { course.lessons.getOrNull(it - 1) }) {
        null -> out.println("No such lesson: $line")
        else -> lesson = chosen.open(project) { out.println(it) }.also { show(it.editor) }
      }
      command == "caret" && numbers.size == 2 -> editor.caretModel.moveToLogicalPosition(position(0))
      command == "select" && numbers.size == 4 ->
        editor.selectionModel.setSelection(editor.logicalPositionToOffset(position(0)), editor.logicalPositionToOffset(position(2)))
      command == "type" -> editor.type(argument.replace("\\n", "\n").replace("\\t", "\t"))
      command == "action" && argument.isNotBlank() -> project.actionManager.performAction(argument.trim(), editor)
      command == "show" -> show(editor)
      else -> out.println("Cannot read: $line (commands: caret LINE COL, select LINE COL LINE COL, type TEXT, action ID, show, quit)")
    }
    if (lesson?.passed == true) {
      lesson = null
      listLessons()
    }
  }
}
