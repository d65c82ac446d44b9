/*
 * Runs an interactive Go lesson in which the learner uses live templates and completion to build a
 * struct, an interface and a method in a prepared sample. The lesson content loads the sample,
 * then runs a fixed chain of tasks. Each task places the caret, shows an instruction, and finishes
 * when a substring check on the editor text succeeds. Tasks run in order, and each expected string
 * assumes the edits from the tasks before it.
 */
package training.learn.lesson.go.release

import com.intellij.openapi.actionSystem.IdeActions
import training.commands.kotlin.TaskRuntimeContext
import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.parseLessonSample

class GoWorkingWithTypes(module: Module) : KLesson("Using live templates with types", module, "go") {
  /**
   * The sample is unfinished Go on purpose. It has no struct or interface, a comment with a gap
   * where the method name goes, an Area body without a return, and an empty assignment in main.
   * The tasks fill these gaps one by one.
   */
  private val sample = parseLessonSample("package main\n" +
                                         "\n" +
                                         "import (\n" +
                                         "\t\"fmt\"\n" +
                                         ")\n" +
                                         "\n" +
                                         "// Create the 'Rectangle' struct with 'width, height float64' fields\n" +
                                         "\n" +
                                         "// Create the 'Figure' interface with the 'Area() float64' method signature.\n" +
                                         "\n" +
                                         "//  The  function counts area of the rectangle\n" +
                                         "func (r *Rectangle) Area() string {\n" +
                                         "\ttext := \"Rectangle area is: \"\n" +
                                         "\t//return 'text, r.width * r.height'\n" +
                                         "    \n" +
                                         "}\n" +
                                         "\n" +
                                         "func main() {\n" +
                                         "\tnewRectangle := \n" +
                                         "\tfmt.Print(newRectangle.Area())\n" +
                                         "}\n" +
                                         "  "
  )

  override val lessonContent: LessonContext.() -> Unit
    get() = {
    prepareSample(sample)

    fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
      // Searches the whole document, so a match anywhere passes. Whitespace must match exactly,
      // including tabs and newlines.
      return editor.document.text.contains(string)
    }

    task {
      // The caret line and column count in the current document. Text added by earlier tasks moves
      // later targets down.
      caret(8, 1)
      text("A struct is a type that contains named fields. Structs are useful for grouping data together to form records. " +
           "Let's create one for this code.\n" +
           "Start typing <code>type</code> and select <code>type name struct {...}</code>. Use <code>Rectangle</code> for the struct name. Press ${action(IdeActions.ACTION_EDITOR_ENTER)}.")
      stateCheck { checkStringExists("type Rectangle struct {") }
    }

    task {
      text("Add <code>width, height float64</code> as fields for the <code>Rectangle</code> struct.")
      // Needs the formatter's layout: a tab-indented field line followed by a closing brace on its
      // own line.
      stateCheck { checkStringExists("type Rectangle struct {\n\twidth, height float64\n}") }
    }
    task {
      caret(12, 1)
      text("In Go, interface is a custom type in which you can specify a set of method signatures. Let's add one!\n" +
           "Type <code>type</code> and select <code>type name interface {...}</code>. Name the interface <code>Figure</code> and press ${action(IdeActions.ACTION_EDITOR_ENTER)}.")
      stateCheck { checkStringExists("type Figure interface {") }
    }

    task {
      text("Add <code>Area() float64</code> as a method signature for the <code>Figure</code> interface.")
      // Same exact layout as the struct check, so spaces in place of the tab do not match.
      stateCheck { checkStringExists("type Figure interface {\n\tArea() float64\n}") }
    }

    task {
      caret(15, 9)
      text("Comments explain how your program works, and your intentions behind it. In comments, you can use code completion to " +
           "complete names of parameters, functions, and methods.\n" +
           "Press ${action(IdeActions.ACTION_CODE_COMPLETION)} and select <code>Area</code> to finish the comment before the <code>Area</code> function.")
      // Completes only when a lookup item is chosen and the text then matches. The sample's "//
      // The  function" has a gap between two spaces. Completion fills it with Area, which gives
      // the two-space string expected here.
      trigger(IdeActions.ACTION_CHOOSE_LOOKUP_ITEM) { checkStringExists("//  The Area function counts area of the rectangle") }
    }

    task {
      caret(16, 34)
      text("Currently, the <code>Area</code> method returns only a string parameter. We need to add the <code>float64</code> return value" +
           " that holds the area value. <ide/> adds parentheses around multiple return types automatically.\n" +
           "Type a comma (<code>,</code>), press the space button, and type <code>float64</code>.")
      // The parentheses in the expected signature come from the IDE wrapping multiple return
      // types. The learner types only ", float64".
      stateCheck { checkStringExists("func (r *Rectangle) Area() (string, float64) {") }
    }
    task {
      caret(19, 5)
      text("If the caret stays after the <code>return</code> keyword inside a function, code completion suggests local variables and zero values even if they result in an error. " +
           "Let's complete the <code>Area</code> method that counts the area.\n" +
           "Start typing <code>return</code> and select <code>return \"\", 0</code>." +
           " Then select the <code>text</code> variable, press ${action(IdeActions.ACTION_EDITOR_ENTER)}." +
           " Type the following formula that counts the rectangle area: <code>r.width * r.height</code>.")
      // Checks only the final return text, not the "return \"\", 0" template the learner starts
      // from.
      stateCheck { checkStringExists("return text, r.width * r.height") }
    }
    task {
      caret(23, 21)
      text("Finally, let's create a new instance of a rectangle and pass values for <code>height</code> and <code>width</code>.\n" +
           "Start typing <code>Rectangle</code> and select this type from the autocompletion list. " +
           "Then select <strong>Fill All Fields</strong> action. Enter any values of <code>height</code> and <code>width</code>.")
      // Matches only the opening of the composite literal, so the field values the learner enters
      // are never checked.
      trigger(IdeActions.ACTION_CHOOSE_LOOKUP_ITEM) { checkStringExists("\tnewRectangle := Rectangle{\n") }
    }

  }
}
