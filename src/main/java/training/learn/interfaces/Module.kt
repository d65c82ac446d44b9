package training.learn.interfaces

import training.learn.lesson.kimpl.KLesson

/** A module of a course: its name and its lessons, in the order they are taught. */
interface Module {
  val name: String
  val lessons: List<KLesson>
}
