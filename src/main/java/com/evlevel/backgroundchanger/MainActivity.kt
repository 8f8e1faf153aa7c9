package com.evlevel.backgroundchanger

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity()
