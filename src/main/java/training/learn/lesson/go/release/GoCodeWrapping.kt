/*
 * Runs a three-step Go lesson on making a very long call readable. It loads a sample whose
 * printAll call has one huge string argument. The learner splits the arguments with an intention,
 * turns on soft wraps, then joins the declaration's multi-line parameters. Each task checks either
 * the document text or the editor's soft-wrap state. The third caret position relies on the line
 * shift made by the first task, so the order matters.
 */
package training.learn.lesson.go.release

import training.commands.kotlin.TaskRuntimeContext
import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.LessonSample
import training.learn.lesson.kimpl.parseLessonSample

class GoCodeWrapping(module: Module) : KLesson("Wrapping long lines", module, "go") {

  private val sample: LessonSample = parseLessonSample("""
    package main

    import "fmt"

    func main() {
    	printAll("GoLand is a cross-platform integrated development environment (IDE) for Go developers. GoLand includes such features as context-dependent code completion and refactoring, debugging, profiling, type and declaration navigation, and error analysis. In addition to tools for core Go development, supports JavaScript, TypeScript, Node.js, SQL, Databases, Docker, Kubernetes, and Terraform. You can always extend current functionality by installing additional plugins from the plugin repository.", 2147483647, false, 1<<64-1, 4, '♡', 3.14, 1+2i)
    }

    func printAll(s string,
    	i int,
    	b bool,
    	u uint,
    	by byte,
    	r rune,
    	f float64,
    	c complex64) {
    	fmt.Println(s, i, b, u, by, string(r), f, c)
    }
  """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    fun checkStringExists(ctx: TaskRuntimeContext, string: String): Boolean = string in ctx.editor.document.text
    fun checkSoftWraps(ctx: TaskRuntimeContext): Boolean = ctx.editor.softWrapModel.isSoftWrappingEnabled

    prepareSample(sample)
    task {
      caret(6, 14)
      text("As you can see, we pass quite a number of arguments to the <code>printAll</code> function. " +
           "The problem is that the first argument is very long and we cannot see what goes after it.\n" +
           "We can fix that. We placed the caret after the opening bracket, now you need to press " +
           "${action("ShowIntentionActions")} and select <code>Put arguments on separate lines</code>.")
      trigger("ShowIntentionActions") {
        // Only the arguments after the long string are matched, each on its own line at two tabs
        // of indent inside main, so the check does not depend on how the string itself is laid
        // out.
        checkStringExists(this, "\t\t2147483647,\n\t\tfalse,\n\t\t1<<64-1,\n\t\t4,\n\t\t'♡',\n\t\t3.14,\n\t\t1+2i")
      }
    }
    task {
      text("The first argument is still out of the visible area. Enabling soft wraps for long lines might be good idea. " +
           "Press ${action("GotoAction")}, type <code>soft wraps</code>, and toggle the <code>View | Active Editor: Soft-Wrap</code> switch. " +
           "You can close the search afterwards by pressing ${action("EditorEscape")}.")
      // Passes as soon as soft wrapping is on for the active editor, however it was switched.
      stateCheck { checkSoftWraps(this) }
    }
    task {
      caret(18, 15)
      text("Perhaps, arguments in the <code>printAll</code> function will look nicer on one line. " +
           "To merge them, place the caret after the opening bracket, call intention actions by pressing " +
           "${action("ShowIntentionActions")}, and select <code>Put arguments on one line</code>.")
      // Matches the eight parameters joined by comma and space, which holds only once they share
      // one line.
      trigger("ShowIntentionActions") { checkStringExists(this, "s string, i int, b bool, u uint, by byte, r rune, f float64, c complex64") }
    }
  }
}
