package io.github.raltedor.fos.model
