/*
 * Runs an interactive Go lesson that loads a deliberately broken test file into the editor and
 * walks the user through repairing it. The lessonContent builder defines a fixed sequence of
 * tasks. Each task places the caret or selection, shows instructions, and completes when a named
 * action fires or when the document contains the expected corrected text. The tasks run in order
 * and each check depends on earlier edits, so the sample text, the caret positions and the
 * expected snippets must be changed together.
 */
package training.learn.lesson.go.release

import training.commands.kotlin.TaskRuntimeContext
import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.LessonSample
import training.learn.lesson.kimpl.parseLessonSample

class GoFixingTestFile(module: Module) : KLesson("Fixing a test file", module, "go") {
  /**
   * Because this is a getter, every read builds a new lambda. The helper and the tasks are only
   * declared when the lesson engine invokes it.
   */
  override val lessonContent: LessonContext.() -> Unit
    get() = {
    fun TaskRuntimeContext.checkStringExists(string: String): Boolean {
      // This is a plain substring search over the whole document, so it passes as soon as the
      // snippet appears anywhere, whatever the caret position.
      return editor.document.run {
        text.contains(string)
      }
    }

    prepareSample(sample)

    task {
      caret(0, 0)
      text("The <strong>Problems</strong> tool window displays the list of warnings and errors in the current file, and " +
           "suggests you a description of those problems.\n" +
           "As you can see, our test file is broken, let's see what's wrong.\n" +
           "Open the <strong>Problems</strong> tool window by pressing ${action("ActivateProblemsViewToolWindow")}.")
      // The window opens here and closes in the next task. Both tasks wait for the same action id,
      // so each completes on one invocation.
      trigger("ActivateProblemsViewToolWindow")
    }

    task {
      caret(0, 0)
      text("There are a few issues that need our attention. " +
           "Some issues you can fix in the <strong>Problems</strong> tool window itself. " +
           "But some issues require certain actions in the editor. " +
           "We will apply all the fixes in the editor!\n" +
           "Close the <strong>Problems</strong> tool window by pressing ${action("ActivateProblemsViewToolWindow")} again.")

      trigger("ActivateProblemsViewToolWindow")
    }

    task {
      // Line and column into the sample text. If lines are inserted above, the caret no longer
      // lands on the call being fixed.
      caret(10, 27)
      text("This <code>string</code> conversion returns a UTF-8 representation of the Unicode code point, " +
           "not a decimal string representation that we expect.\n" +
           "To fix that let's use the <code>Itoa</code> method from the <code>strconv</code> package. " +
           "Press ${action("ShowIntentionActions")} " +
           "and select <code>Convert integer to string using strconv.Itoa(result) call</code>.")

      // The task finishes only when the intention action fires and the rewritten Println call is
      // present. Opening the popup without applying the fix is not enough.
      trigger("ShowIntentionActions") { checkStringExists("fmt.Println(strconv.Itoa(result))") }
    }

    task {
      before {
        // These are raw character offsets rather than line and column. Any change to the sample
        // text before them shifts what gets selected.
        editor.selectionModel.setSelection(272, 321)
      }
      text("The next error is quite obvious, we are missing closing braces and commas in our anonymous struct. " +
           "But we do not want to type them for each line over and over again. Multicursors might help us.\n" +
           "To trigger multicursors, select the area and press ${action("EditorAddCaretPerSelectedLine")}. " +
           "Complete the struct by typing <code>},</code>.")

      // The expected block repeats the sample's tab indentation exactly, and every row must end
      // with "},". A partial completion or different whitespace never satisfies it.
      stateCheck { checkStringExists("{2, 4},\n" +
                                     "\t\t{6, 12},\n" +
                                     "\t\t{-2, -4},\n" +
                                     "\t\t{9999, 19998},\n" +
                                     "\t\t{3, 6},") }
    }

    task {
      caret(33, 12)
      text("The <a href=\"https://golang.org/pkg/testing/\">Go documentation</a> for the <code>testing</code> package says " +
           "that the function name must be written in a form of a camelcase (for example, <code>func TestXxx(*testing.T)</code>). " +
           "Our <code>Testmultiply</code> function does not comply with this convention.\n" +
           "To fix the function name, press ${action("ShowIntentionActions")} " +
           "and select <code>Rename 'Testmultiply' to 'TestMultiply'</code>.")

      trigger("ShowIntentionActions") { checkStringExists("func TestMultiply(t *testing.T) {") }
    }

    task {
      // Caret on the negated comparison, so the Negate intention is offered there.
      caret(34, 36 )
      text("The last one is not really an error but a little refactoring that will simplify our code. " +
           "See the negation in the <code>TestMultiply</code> function, let's see what we can do.\n" +
           "Press ${action("ShowIntentionActions")}, " +
           "move the selection to the <code>Negate '==' to '!='</code> node and press " +
           "${action("QuickImplementations")} to preview the change that we are about to perform.\n" +
           "It seems nice, let's apply the <code>Negate '==' to '!='</code> suggestion by pressing ${action("EditorEnter")}.")

      // Previewing with QuickImplementations leaves the text unchanged, so only applying the
      // negation produces "!= 0" and finishes the lesson.
      trigger("ShowIntentionActions") { checkStringExists("if CalculateMultiplyByTwo(0) != 0 {") }
    }
  }

  /**
   * Each flaw in this Go source is addressed by one task: the string(result) conversion, the
   * unterminated struct rows, the Testmultiply name and the negated equality.
   */
  private val sample: LessonSample = parseLessonSample("""
package main

import (
	"fmt"
	"testing"
)

func CalculateMultiplyByTwo(x int) (result int) {
	result = x * 2
	fmt.Println(string(result))
	return result
}

func TestMultiplyTable(t *testing.T) {
	tests := []struct {
		input      int
		wantResult int
	}{
		{2, 4
		{6, 12
		{-2, -4
		{9999, 19998
		{3, 6
	}
	for _, tt := range tests {
		if gotResult := CalculateMultiplyByTwo(tt.input); gotResult != tt.wantResult {
			t.Errorf("CalculateMultiplyByTwo(%v) = %v, want %v", tt.input, gotResult, tt.wantResult)
		}
	}
}

func Testmultiply(t *testing.T) {
	if !(CalculateMultiplyByTwo(0) == 0) {
		t.Error("Failed")
	}
}
""".trimIndent())

  override val fileName = "main_test.go"
}
