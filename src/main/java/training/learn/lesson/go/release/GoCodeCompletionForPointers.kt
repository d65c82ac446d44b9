/*
 * Runs a two-step Go lesson on smart type completion with pointers. The sample is loaded into the
 * editor first. Each task then places the caret, shows instructions and finishes once a chosen
 * lookup item leaves the expected code in the document. The tasks must run in order, since both
 * edit the same sample.
 */
package training.learn.lesson.go.release

import training.commands.kotlin.TaskRuntimeContext
import training.learn.interfaces.Module
import training.learn.lesson.kimpl.KLesson
import training.learn.lesson.kimpl.LessonContext
import training.learn.lesson.kimpl.LessonSample
import training.learn.lesson.kimpl.parseLessonSample

class GoCodeCompletionForPointers(module: Module) : KLesson("Smart type completion and pointers", module, "go") {

  private val sample: LessonSample = parseLessonSample("""
    package main

    import (
    	"fmt"
    )

    func createUser(name string, role string) *User {
    	newUser := User{
    		name:   name,
    		access: role,
    	}
    	return 
    }

    func grantAdmin(a *User) {
    	a.access = "admin"
    }

    func main() {
    	user := createUser("John", "user")
    	createUserPointer := &user
    	grantAdmin()
    	fmt.Println(user.name, "is", user.access)
    }

    type User struct {
    	name   string
    	access string
    }
  """.trimIndent())

  override val lessonContent: LessonContext.() -> Unit = {
    fun checkStringExists(ctx: TaskRuntimeContext, string: String): Boolean = string in ctx.editor.document.text

    prepareSample(sample)
    task {
      // Puts the caret on the bare return in createUser, whose declared result *User is matched by
      // &newUser.
      caret(12, 12)
      text("<ide/> can suggest you a list of possible pointers and variable addresses.\n" +
           "Let's return the address of <code>newUser</code> from the <code>createUser</code> function. Press <action>SmartTypeCompletion</action> and select <code>&amp;newUser</code> from the completion list.")
      trigger("EditorChooseLookupItem") { checkStringExists(this, "return &newUser") }
    }
    task {
      caret(22, 16)
      text("SmartType completion also works with pointers. Press ${action("SmartTypeCompletion")} to return a pointer " +
           "and select <code>*createUserPointer</code>.")
      // createUserPointer is &user, and user is already a *User, so *createUserPointer yields the
      // *User that grantAdmin takes.
      trigger("EditorChooseLookupItem") { checkStringExists(this, "grantAdmin(*createUserPointer)") }
    }
  }
}
