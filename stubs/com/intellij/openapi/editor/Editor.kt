/*
 * Stand-in for the IDE's text editor, which is the host's and is not rebuilt here: the document of
 * one file, one caret with its selection, and soft wraps, doing on the text what the editor does.
 */
package com.intellij.openapi.editor

/** Columns a tab reaches to: the next multiple of this. */
private const val TAB_SIZE = 4

/** A 0-based line and column. */
data class LogicalPosition(val line: Int, val column: Int)

/** The text of the file [fileName]; its listeners are told after each change. */
class Document(val fileName: String) {
  var text = ""
    private set
  private val listeners = mutableListOf<() -> Unit>()

  fun addDocumentListener(listener: () -> Unit) {
    listeners += listener
  }

  fun setText(text: String) = replaceString(0, this.text.length, text)

  fun replaceString(start: Int, end: Int, replacement: String) {
    text = text.substring(0, start) + replacement + text.substring(end)
    listeners.toList().forEach { it() }
  }
}

class Editor(val document: Document) {
  val caretModel = CaretModel(this)
  val selectionModel = SelectionModel(this)
  val softWrapModel = SoftWrapModel()

  /**
   * The offset of [position]. A line past the last stands for the last, a column inside a tab for
   * the place before the tab, and one past the line's end for its end.
   */
  fun logicalPositionToOffset(position: LogicalPosition): Int {
    val lines = document.text.split('\n')
    val line = position.line.coerceIn(0, lines.lastIndex)
    var offset = lines.take(line).sumOf { it.length + 1 }
    var column = 0
    for (char in lines[line]) {
      column = if (char == '\t') (column / TAB_SIZE + 1) * TAB_SIZE else column + 1
      if (column > position.column) break
      offset++
    }
    return offset
  }

  /** Types [text] as the learner does: it replaces the selection, and the caret ends after it. */
  fun type(text: String) {
    val start = minOf(selectionModel.selectionStart, caretModel.offset)
    val end = maxOf(selectionModel.selectionStart, caretModel.offset)
    // The caret moves first, so that a listener that moves it on this change has the last word.
    caretModel.moveToOffset(start + text.length)
    document.replaceString(start, end, text)
  }
}

class CaretModel internal constructor(private val editor: Editor) {
  var offset = 0
    private set

  /** Moves the caret, which leaves nothing selected. */
  fun moveToOffset(offset: Int) {
    this.offset = offset
    editor.selectionModel.selectionStart = offset
  }

  fun moveToLogicalPosition(position: LogicalPosition) = moveToOffset(editor.logicalPositionToOffset(position))
}

/** The selection runs from [selectionStart] to the caret. */
class SelectionModel internal constructor(private val editor: Editor) {
  var selectionStart = 0
    internal set

  fun setSelection(start: Int, end: Int) {
    editor.caretModel.moveToOffset(end)
    selectionStart = start
  }
}

class SoftWrapModel {
  var isSoftWrappingEnabled = false
}
