/*
 * Stand-in for the IDE's PSI, which is the host's and is not rebuilt here: a document's file is
 * parsed anew from its current text, and only Go files are known.
 */
package com.intellij.psi

import com.goide.psi.GoFile
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project

interface PsiFile

class PsiDocumentManager private constructor() {
  fun getPsiFile(document: Document): PsiFile? = if (document.fileName.endsWith(".go")) GoFile(document.text) else null

  companion object {
    private val instance = PsiDocumentManager()

    @Suppress("UNUSED_PARAMETER")
    fun getInstance(project: Project) = instance
  }
}
