/*
 * Launches the Compose UI: on creation it enables edge-to-edge drawing, then sets WelronexApp as
 * the window content.
 */
package com.welronex.ledger

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.welronex.ledger.ui.WelronexApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            WelronexApp()
        }
    }
}
