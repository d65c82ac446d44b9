/*
 * Builds the Go course: one module named Go whose seven lessons each get this course as their
 * module.
 */
package training.learn.lesson.go

import training.learn.interfaces.Module
import training.learn.lesson.go.release.GoCodeCompletionForPointers
import training.learn.lesson.go.release.GoCodeWrapping
import training.learn.lesson.go.release.GoFixingTestFile
import training.learn.lesson.go.release.GoHandlingErrorsWithLiveAndPostfixTemplates
import training.learn.lesson.go.release.GoImplementMethodsSpecifyParameters
import training.learn.lesson.go.release.GoLiveTemplatesVarsFori
import training.learn.lesson.go.release.GoWorkingWithTypes
import training.learn.lesson.kimpl.KLesson

/** The Go course: one module holding the Go lessons, each created with it, in the order they are taught. */
class GoCourse : Module {
  /**
   * The name heads the console's lesson list.
   */
  override val name = "Go"
  /**
   * The order here is the lessons' numbering: the console lists them from 1 and opens the chosen
   * one, and Learner(number) takes lessons[number - 1].
   */
  override val lessons: List<KLesson> = listOf(
    GoCodeCompletionForPointers(this),
    GoCodeWrapping(this),
    GoFixingTestFile(this),
    GoHandlingErrorsWithLiveAndPostfixTemplates(this),
    GoImplementMethodsSpecifyParameters(this),
    GoLiveTemplatesVarsFori(this),
    GoWorkingWithTypes(this),
  )
}
