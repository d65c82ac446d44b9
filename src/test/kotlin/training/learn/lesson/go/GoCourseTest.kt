/*
 * Plays each Go lesson to its end, through Learner or, for the start, through the console that
 * runIde reads. The action manager carries out only the soft-wrap toggle, so the tests type what
 * completion, intentions or templates would write and perform the action ids the tasks wait for.
 * Each asserts that the lesson is not passed before its last step and is passed after it.
 */
package training.learn.lesson.go

import com.intellij.idea.runIde
import com.intellij.openapi.actionSystem.IdeActions.ACTION_CHOOSE_LOOKUP_ITEM
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.project.Project
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Plays the learner in the Go course's lesson [number], opened as the console opens it. */
class Learner(number: Int) {
  private val project = Project()
  val shown = mutableListOf<String>()
  /**
   * A fresh course and project for each Learner. Opening the lesson starts its first task at once,
   * so shown already holds that task's text, and each later text is added as the task before it
   * passes.
   */
  private val lesson = GoCourse().lessons[number - 1].open(project) { shown += it }
  private val editor = lesson.editor
  val passed get() = lesson.passed

  /**
   * Typing replaces the selection and leaves the caret after the text, and the document's change
   * makes the lesson check its current task.
   */
  fun type(text: String) = editor.type(text)

  /**
   * The lesson's listener on this project's action manager hears the id once the action is done.
   */
  fun action(actionId: String) = project.actionManager.performAction(actionId, editor)

  /**
   * Positions are 1-based, and a column past the line's end lands at that end, so caret(line, 99)
   * below reaches the end of each line.
   */
  fun caret(line: Int, column: Int) = editor.caretModel.moveToLogicalPosition(LogicalPosition(line - 1, column - 1))

  /** Selects from the first [from] after the caret to the end of the first [to] from there on. */
  fun select(from: String, to: String = from) {
    val text = editor.document.text
    // For example, select("!(", "== 0)") runs from the first "!(" after the caret to the end of
    // the first "== 0)" after it. setSelection leaves the caret at that end, so the next type
    // replaces the selection.
    val start = text.indexOf(from, editor.caretModel.offset)
    editor.selectionModel.setSelection(start, text.indexOf(to, start) + to.length)
  }
}

class GoCourseTest {
  @Test
  fun `the start lists the lessons and opens the chosen one`() {
    val out = ByteArrayOutputStream()
    // The input chooses lesson 1 and then ends, which ends the loop; autoflush puts every line
    // into out before it is read.
    runIde("1\n".reader().buffered(), PrintStream(out, true))
    val shown = out.toString()
    GoCourse().lessons.forEachIndexed { i, lesson -> assertTrue("${i + 1}. ${lesson.name}" in shown) }
    // The first task's text as it is shown, after TaskContext.start has dropped its tags and
    // decoded its entities.
    assertTrue("IDE can suggest you a list of possible pointers and variable addresses.\nLet's return the address of newUser " +
               "from the createUser function. Press SmartTypeCompletion and select &newUser from the completion list." in shown)
    assertTrue("--- main.go" in shown && " 12  \treturn |\n" in shown)
  }

  @Test
  fun `smart type completion and pointers`() = Learner(1).run {
    type("&newUser")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    type("*createUserPointer")
    assertFalse(passed)
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    assertTrue(passed)
  }

  @Test
  fun `wrapping long lines`() = Learner(2).run {
    action("ShowIntentionActions")
    type("\n\t\t")
    select(", 2147483647", "1+2i)")
    type(",\n\t\t2147483647,\n\t\tfalse,\n\t\t1<<64-1,\n\t\t4,\n\t\t'♡',\n\t\t3.14,\n\t\t1+2i,\n\t)")
    // The soft wraps are switched on here.
    action("EditorToggleUseSoftWraps")
    action("ShowIntentionActions")
    select("s string", "c complex64")
    assertFalse(passed)
    type("s string, i int, b bool, u uint, by byte, r rune, f float64, c complex64")
    assertTrue(passed)
  }

  @Test
  fun `fixing a test file`() = Learner(3).run {
    action("ActivateProblemsViewToolWindow")
    // The action is performed twice because the action that passes a task is not handed on, so the
    // next task needs its own.
    action("ActivateProblemsViewToolWindow")
    action("ShowIntentionActions")
    caret(5, 1)
    type("\t\"strconv\"\n")
    caret(11, 1)
    select("string")
    type("strconv.Itoa")
    for (line in 20..24) {
      caret(line, 99)
      type("},")
    }
    action("ShowIntentionActions")
    caret(33, 1)
    select("Testmultiply")
    type("TestMultiply")
    action("ShowIntentionActions")
    action("QuickImplementations")
    caret(34, 1)
    select("!(", "== 0)")
    assertFalse(passed)
    type("CalculateMultiplyByTwo(0) != 0")
    assertTrue(passed)
  }

  @Test
  fun `handling errors with live and postfix templates`() = Learner(4).run {
    type("if  != nil {\n\t\t\n\t}")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    caret(12, 8)
    type("err")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    caret(13, 9)
    type("return nil, err")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    caret(24, 1)
    select("scanner.Err().\n\t")
    type("if err := scanner.Err(); err != nil {\n\t\treturn nil, err\n\t}\n")
    assertFalse(passed)
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    assertTrue(passed)
  }

  @Test
  fun `using the implement methods action`() = Learner(5).run {
    action("ImplementMethods")
    caret(13, 2)
    assertFalse(passed)
    type("\n\nfunc (n NormalConnection) Exec(s string, i ...interface{}) (sql.Result, error) {\n\tpanic(\"implement me\")\n}")
    assertTrue(passed)
  }

  @Test
  fun `new live and postfix templates`() = Learner(6).run {
    caret(22, 1)
    select("user.admin.")
    type("if !user.admin {\n\t\t\tsum()\n\t\t}")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    type("for i := 0; i < n; i++ {\n\t\t\n\t}")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    caret(15, 9)
    type("sum += i")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    type("\tvar (\n\t\tn   = 10\n\t\tsum = 0\n\t)")
    assertFalse(passed)
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    assertTrue(passed)
  }

  @Test
  fun `using live templates with types`() = Learner(7).run {
    type("type Rectangle struct {\n}")
    caret(9, 1)
    type("\twidth, height float64\n")
    type("type Figure interface {\n}")
    caret(13, 1)
    type("\tArea() float64\n")
    type("Area")
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    type(", float64)")
    caret(16, 28)
    type("(")
    type("return text, r.width * r.height")
    type("Rectangle{\n\t\twidth:  2,\n\t\theight: 3,\n\t}")
    assertFalse(passed)
    action(ACTION_CHOOSE_LOOKUP_ITEM)
    assertTrue(passed)
  }
}
